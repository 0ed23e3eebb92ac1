package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.uid.d;

import java.util.Map;

final class AdFetchRequest {
    private String landingUrl;
    private int adWidth;
    private int adHeight;
    private String placementId;
    private long fetchTime;
    private Map<String, String> requestParams;
    private AdCacheConfig.EntryConfig loadCallback;
    private d idProvider;
    private String contentType;
    private String language;
    private Map<String, String> customParams;
    private String appId;
    private InMobiAdRequest.MonetizationContext monetizationContext;


    public String a() {
        return this.placementId;
    }

    public void a(int adWidth) {
        this.adWidth = adWidth;
    }

    public int b() {
        return this.adWidth;
    }

    public void a(String placementId) {
        this.placementId = placementId;
    }


    public int c() {
        return this.adHeight;
    }

    public void b(int adHeight) {
        this.adHeight = adHeight;
    }

    public long d() {
        return this.fetchTime;
    }

    public void a(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public String e() {
        return this.landingUrl;
    }

    public void b(String androidMarketUrl) {
        this.landingUrl = androidMarketUrl;
    }

    public Map<String, String> f() {
        return this.requestParams;
    }

    public void a(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public AdCacheConfig.EntryConfig g() {
        return this.loadCallback;
    }

    public void a(AdCacheConfig.EntryConfig callbackInterface) {
        this.loadCallback = callbackInterface;
    }

    public d h() {
        return this.idProvider;
    }

    public void a(d idProvider) {
        this.idProvider = idProvider;
    }

    public String i() {
        return this.contentType;
    }

    public void c(String contentType) {
        this.contentType = contentType;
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
