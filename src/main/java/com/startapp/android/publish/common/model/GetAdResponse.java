/*
 * Holds the ads and an optional ad-information override from the server, plus BaseResponse's
 * fields through includeSuperclassFields.
 */
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.adinformation.AdInformation;
import com.startapp.android.publish.common.BaseResponse;
import com.startapp.android.publish.common.json.FieldTypeInfo;
import com.startapp.android.publish.common.json.TypeResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad platform's answer to a GetAdRequest. JSON keys are the field names (with BaseResponse's).
 */
@TypeResolver(includeSuperclassFields = true)
public class GetAdResponse extends BaseResponse {

    /**
     * Erasure hides the element type, so the annotation names ArrayList of AdDetails; the list
     * starts empty rather than null.
     */
    @FieldTypeInfo(collectionType = ArrayList.class, elementType = AdDetails.class)
    private List<AdDetails> adsDetails = new ArrayList<AdDetails>();
    /**
     * isObject marks this field as a nested object.
     */
    @FieldTypeInfo(isObject = true)
    private AdInformation adInfoOverride;

    public List<AdDetails> getAdsDetails() {
        return adsDetails;
    }

    public AdInformation getAdInfoOverride() {
        return adInfoOverride;
    }
}
