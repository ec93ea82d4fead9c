// Stand-in for the maker's ad SDK class com.cs.bd.ad.params.AdSet: the ad sources and types a request accepts.
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.List;

public class AdSet {
    public final List<AdType> types;

    AdSet(List<AdType> types) {
        this.types = types;
    }

    public static class AdType {
        public final int source;
        public final int type;

        public AdType(int source, int type) {
            this.source = source;
            this.type = type;
        }
    }

    public static class Builder {
        private final List<AdType> types = new ArrayList<>();

        public Builder add(AdType type) {
            types.add(type);
            return this;
        }

        public AdSet build() {
            return new AdSet(types);
        }
    }
}
