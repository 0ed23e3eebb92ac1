package com.flurry.sdk;

import java.util.Map;

// Fills the macros of a report template with their values.
final class MacroExpander {
    final String expand(String template, Map<String, String> macros) {
        if (template == null) {
            return null;
        }
        String result = template;
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            // Plain text replacement in map order; a value containing another macro may be
            // expanded again.
            result = result.replace(macro.getKey(), macro.getValue());
        }
        return result;
    }
}
