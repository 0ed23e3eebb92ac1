/*
 * Splits version text into an ordered list of parts and compares two versions part by part. The
 * constructor fills the list through splitVersion, and compareTo walks both lists together.
 * SyncGate wraps app and OS versions in it to evaluate VERSION conditions against rule values.
 */
package com.appodeal.ads.frequency;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class Version implements Comparable {

    /**
     * Parts in text order, with the trailing run of parts that match the removal pattern in
     * splitVersion already dropped.
     */
    private final List<String> parts;

    public Version(String version) {
        parts = splitVersion(version);
    }

    /**
     * Splits on one separator, then splits each piece on a second, keeping order; null gives an
     * empty list. Parts matching a pattern are then removed from the end backwards, stopping at
     * the first part that does not match, so only a trailing run is dropped.
     */
    @VisibleForTesting
    static List<String> splitVersion(String versionString) {
        List<String> parts;
        if (versionString == null) {
            parts = new LinkedList<String>();
        } else {
            parts = new LinkedList<String>();
            for (String part : versionString.split(NativeBridge.decode(""))) {
                Collections.addAll(parts, part.split(NativeBridge.decode("")));
            }
            ListIterator<String> it = parts.listIterator(parts.size());
            while (it.hasPrevious()) {
                String part = it.previous();
                if (part.matches(NativeBridge.decode(""))) {
                    it.remove();
                } else {
                    break;
                }
            }
        }
        return parts;
    }

    /**
     * Compares parts pairwise from the front. Two parts matching a pattern are parsed with
     * Integer.valueOf and compared as numbers, so "10" ranks above "9" there. A matching part
     * outranks a non-matching one, and two non-matching parts compare as strings. When all shared
     * parts tie, the list that runs out first is smaller. The argument must be a Version, or the
     * cast throws.
     */
    @Override
    public int compareTo(@NonNull Object obj) {
        Iterator<String> it1 = parts.iterator();
        Iterator<String> it2 = ((Version) obj).parts.iterator();
        String s1;
        String s2;
        Integer i1;
        Integer i2;
        int compare;
        while (true) {
            s2 = it2.hasNext() ? it2.next() : null;
            s1 = it1.hasNext() ? it1.next() : null;
            if (s1 == null || s2 == null) {
                break;
            }
            if (s1.matches(NativeBridge.decode(""))) {
                if (s2.matches(NativeBridge.decode(""))) {
                    i1 = Integer.valueOf(s1);
                    i2 = Integer.valueOf(s2);
                    compare = i1.compareTo(i2);
                    if (compare != 0) {
                        return compare;
                    }
                } else {
                    return 1;
                }
            } else {
                if (s2.matches(NativeBridge.decode(""))) {
                    return -1;
                }
                compare = s1.compareTo(s2);
                if (compare != 0) {
                    return compare;
                }
            }
        }
        if (s1 == null && s2 != null) {
            return -1;
        }
        if (s1 != null && s2 == null) {
            return 1;
        }
        return 0;
    }

}
