package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.uid.IdConfig;

import java.util.Map;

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


    public String a() {
        return this.url;
    }

    public void a(int coolDownSeconds) {
        this.coolDownSeconds = coolDownSeconds;
    }

    public int b() {
        return this.coolDownSeconds;
    }

    public void a(String url) {
        this.url = url;
    }


    public int c() {
        return this.timeoutSeconds;
    }

    public void b(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public long d() {
        return this.placementId;
    }

    public void a(long placementId) {
        this.placementId = placementId;
    }

    public String e() {
        return this.contentUrl;
    }

    public void b(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Map<String, String> f() {
        return this.requestParams;
    }

    public void a(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public AdCacheConfig.EntryConfig g() {
        return this.entryConfig;
    }

    public void a(AdCacheConfig.EntryConfig entryConfig) {
        this.entryConfig = entryConfig;
    }

    public IdConfig h() {
        return this.idProvider;
    }

    public void a(IdConfig idProvider) {
        this.idProvider = idProvider;
    }

    public String i() {
        return this.placementType;
    }

    public void c(String placementType) {
        this.placementType = placementType;
    }

    public String j() {
        return this.language;
    }

    public void d(String language) {
        this.language = language;
    }

    public Map<String, String> k() {
        return this.customParams;
    }

    public void b(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public String l() {
        return this.appId;
    }

    public void e(String appId) {
        this.appId = appId;
    }

    public String m() {
        return this.customParams != null ? this.customParams.get(NativeBridge.spu("")) : NativeBridge.spu("");
    }

    public InMobiAdRequest.MonetizationContext n() {
        return this.monetizationContext;
    }

    public void a(InMobiAdRequest.MonetizationContext monetizationContext) {
        this.monetizationContext = monetizationContext;
    }
}
