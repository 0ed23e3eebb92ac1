/*
 * Picks the VAST companion extension that best fills the frame asset's area on screen. Each
 * extension with resources of kind b is scaled to fit the frame in dp while keeping its aspect
 * ratio, then filtered by size and ranked by the area it covers, with a density-based tie-break.
 * a() reports whether any such extension was seen.
 */
package com.inmobi.ads;

import android.graphics.Point;
import android.support.annotation.Nullable;

import com.inmobi.commons.core.utilities.info.DisplayInfo;

import java.util.List;

public class CompanionChooser
{
    /**
     * Set when any extension had the resource kind, even if none of them passed the filters.
     */
    private boolean a_4 = false;

    @Nullable
    public VastExtension a(VideoAsset adAsset, NativeV2Asset frameAsset)
    {
        VastExtension bestCreative = null;

        VastModel ms = adAsset.getFeatures();
        Point uiSize = frameAsset.b().a();

        double bestEdge = -1;
        double bestRatio = 0;
        float scale = DisplayInfo.getMetrics().getDensity();

        double adHeight = 0;
        double adWidth = 0;

        double extractedWidth = 0;
        double extractedHeight = 0;

        // Converts pixels to dp: 960 px wide at density 3 gives 320.
        adWidth = uiSize.x / scale;
        adHeight = uiSize.y / scale;
        extractedHeight = adHeight;
        extractedWidth = adWidth;

        double containerRatio = adWidth / adHeight;
        // The full frame area in dp, used as the reference for the half-area rule below.
        double containerEdge = extractedHeight * extractedWidth;

        for (VastExtension candidate : ms.getExtensions())
        {
            if (!candidate.getResources(VastExtension.Resource.Kind.b).isEmpty())
            {
                a_4 = true;

                double edge = 0;
                int cHeight = candidate.getHeight();
                int cWidth = candidate.getWidth();

                double candidateRatio = cWidth;
                candidateRatio /= cHeight;

                // If the frame is relatively wider than the creative, height fills and width
                // follows; otherwise the reverse. candidateRatio now holds the scale factor. For
                // example, with a 320x480 frame and a 300x250 creative, 0.67 < 1.2, so width fills
                // at 320/300 and the height becomes about 267.
                if (containerRatio > candidateRatio)
                {
                    extractedHeight = adHeight;
                    candidateRatio = adHeight / cHeight;
                    extractedWidth = (cWidth * candidateRatio);
                }
                else
                {
                    extractedWidth = adWidth;
                    candidateRatio = adWidth / cWidth;
                    extractedHeight = (cHeight * candidateRatio);
                }

                // A creative smaller than a third of its fitted size would be scaled up more than
                // threefold, so it is skipped.
                if (cHeight < (extractedHeight * 0.33) || cWidth < (extractedWidth * 0.33))
                {
                    continue;
                }
                edge = extractedHeight * extractedWidth;

                // The fitted creative must cover more than half the frame: 320 x 267 = 85,333
                // against 153,600 / 2 = 76,800, so it passes.
                if (edge <= (containerEdge * 0.5))
                {
                    continue;
                }

                boolean isBetter = false;

                // bestEdge starts at -1, so the first creative that passes the filters always
                // wins.
                if (edge > bestEdge)
                {
                    isBetter = true;
                }
                else if (edge == bestEdge)
                {
                    double baseline = DisplayInfo.getMetrics().getDensity();
                    double biffScore = (cHeight / extractedHeight);

                    /*
                     * While the best score is still below the baseline, a higher score wins.
                     * Once the best score is above the baseline, a lower score that still
                     * exceeds the baseline wins.
                     */
                    if ((biffScore > bestRatio && bestRatio < baseline) ||
                            (bestRatio > baseline && biffScore < bestRatio && biffScore > baseline))
                    {
                        isBetter = true;
                    }
                }

                if (isBetter)
                {
                    bestCreative = candidate;
                    bestEdge = edge;
                    bestRatio = cHeight / extractedHeight;
                }
            }
        }

        return bestCreative;
    }

    public boolean a()
    {
        return a_4;
    }
}
