/*
 * Holds the settings for one ad fetch as plain fields. Each field is read and written through its
 * own getter and setter pair, with no checks, defaults or derived state, so a field that was never
 * set reads as null or zero. The only member that computes anything looks up one key in the custom
 * parameter map.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.uid.IdConfig;

import java.util.Map;

/**
 * No constructor is declared, so every field keeps its Java default until a setter runs.
 */
final class AdFetchRequest {
    private String contentUrl;
    private int coolDownSeconds;
    private int timeoutSeconds;
    private String url;
    private long placementId;
    private Map<String, String> requestParams;
    private AdCacheConfig.EntryConfig entryConfig;
    private IdConfig idProvider;
    private String placementType;
    private String language;
    private Map<String, String> customParams;
    private String appId;
    private InMobiAdRequest.MonetizationContext monetizationContext;


    public String getUrl() {
        return this.url;
    }

    public void setCoolDownSeconds(int coolDownSeconds) {
        this.coolDownSeconds = coolDownSeconds;
    }

    public int getCoolDownSeconds() {
        return this.coolDownSeconds;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Returns the placement id stored by setPlacementId. The overload d(String) shares this name
     * but sets the language instead.
     */
    public long d() {
        return this.placementId;
    }

    public void setPlacementId(long placementId) {
        this.placementId = placementId;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Returns the same map reference that was set, not a copy, so a caller's later changes to that
     * map show up here.
     */
    public Map<String, String> getRequestParams() {
        return this.requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public AdCacheConfig.EntryConfig getEntryConfig() {
        return this.entryConfig;
    }

    public void setEntryConfig(AdCacheConfig.EntryConfig entryConfig) {
        this.entryConfig = entryConfig;
    }

    public IdConfig getIdProvider() {
        return this.idProvider;
    }

    public void setIdProvider(IdConfig idProvider) {
        this.idProvider = idProvider;
    }

    /**
     * Returns the placement type stored by setPlacementType.
     */
    public String i() {
        return this.placementType;
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    /**
     * Returns the language stored by d(String).
     */
    public String j() {
        return this.language;
    }

    public void d(String language) {
        this.language = language;
    }

    public Map<String, String> getCustomParams() {
        return this.customParams;
    }

    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    /**
     * Returns the app id stored by e(String).
     */
    public String l() {
        return this.appId;
    }

    public void e(String appId) {
        this.appId = appId;
    }

    /**
     * When customParams is set, returns the value it holds under the NativeBridge.spu key, and
     * Map.get gives null if that key is absent. With no map, returns a separate spu string
     * instead, so a null result can come only from a present map.
     */
    public String m() {
        return this.customParams != null ? this.customParams.get(NativeBridge.spu("")) : NativeBridge.spu("");
    }

    public InMobiAdRequest.MonetizationContext getMonetizationContext() {
        return this.monetizationContext;
    }

    public void setMonetizationContext(InMobiAdRequest.MonetizationContext monetizationContext) {
        this.monetizationContext = monetizationContext;
    }
}
