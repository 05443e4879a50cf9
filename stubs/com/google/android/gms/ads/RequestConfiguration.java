// Stand-in for the Google Mobile Ads SDK's RequestConfiguration: holds the two settings the game sets.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final String MAX_AD_CONTENT_RATING_G = "G";

    private final int tagForChildDirectedTreatment;
    private final String maxAdContentRating;

    RequestConfiguration(int tagForChildDirectedTreatment, String maxAdContentRating) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.maxAdContentRating = maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder(tagForChildDirectedTreatment, maxAdContentRating);
    }

    public static class Builder {
        private int tagForChildDirectedTreatment;
        private String maxAdContentRating;

        private Builder(int tagForChildDirectedTreatment, String maxAdContentRating) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
            this.maxAdContentRating = maxAdContentRating;
        }

        /**
         * Any int is kept here; Google Mobile Ads ignores values other than its -1, 0 and 1
         * constants.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment, maxAdContentRating);
        }
    }
}
