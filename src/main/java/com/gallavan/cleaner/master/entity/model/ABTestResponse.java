/*
 * Gson model of an A/B test reply holding a success flag, a status, a message and a datas object.
 * The datas object holds four config groups under the keys infos_76, infos_853, infos_854 and
 * infos_855. Each group wraps a list of cfgs rows whose fields differ by group. A key missing from
 * the JSON leaves its field at 0, false or null, so datas, a group or a cfgs list can come back
 * null.
 */
package com.gallavan.cleaner.master.entity.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ABTestResponse {
    /**
     * Gson fills fields by the name in SerializedName, so renaming a Java field leaves the JSON
     * key unchanged.
     */
    @SerializedName("success")
    private boolean mSuccess;

    @SerializedName("datas")
    private Datas mDatas;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("status")
    private int mStatus;

    public boolean isSuccess() {
        return mSuccess;
    }

    public Datas getDatas() {
        return mDatas;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    public static class Datas {
        @SerializedName("infos_76")
        private Infos76 mInfos76;

        @SerializedName("infos_853")
        private Infos853 mInfos853;

        @SerializedName("infos_854")
        private Infos854 mInfos854;

        @SerializedName("infos_855")
        private Infos855 mInfos855;

        public Infos76 getInfos76() {
            return mInfos76;
        }

        public Infos853 getInfos853() {
            return mInfos853;
        }

        public Infos854 getInfos854() {
            return mInfos854;
        }

        public Infos855 getInfos855() {
            return mInfos855;
        }

        public static class Infos76 {
            @SerializedName("abtest_id")
            private int mAbtestId;

            @SerializedName("filter_id")
            private int mFilterId;

            /**
             * Null when cfgs is missing; an empty JSON array gives an empty list.
             */
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public int getFilterId() {
                return mFilterId;
            }

            public int getAbtestId() {
                return mAbtestId;
            }

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            /**
             * One config row: two int ids plus scheme and force, kept as the strings sent.
             */
            public static class Cfgs {
                @SerializedName("cfg_tb_id")
                private int mCfgTbId;

                @SerializedName("cfg_id")
                private int mCfgId;

                @SerializedName("scheme")
                private String mScheme;

                @SerializedName("force")
                private String mForce;

                public int getCfgTbId() {
                    return mCfgTbId;
                }

                public int getCfgId() {
                    return mCfgId;
                }

                public String getScheme() {
                    return mScheme;
                }

                public String getForce() {
                    return mForce;
                }
            }
        }

        public static class Infos853 {
            @SerializedName("abtest_id")
            private int mAbtestId;

            @SerializedName("filter_id")
            private int mFilterId;

            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            /**
             * Ad settings for one location; ad_probability is read into mAdRate, and ad_click_area
             * stays text until parseClickArea turns it into a number.
             */
            public static class Cfgs {
                @SerializedName("ad_location_id")
                private String mAdLocationId;

                @SerializedName("ad_click_area")
                private String mClickArea;

                @SerializedName("ad_switch")
                private String mAdSwitch;

                @SerializedName("ad_probability")
                private int mAdRate;

                @SerializedName("ad_interval")
                private int mAdInterval;

                /**
                 * Two begin and end pairs as plain ints; their unit and any check that begin
                 * precedes end are left to callers.
                 */
                @SerializedName("ad_time_begin1")
                private int mAdTimeBegin1;

                @SerializedName("ad_time_end1")
                private int mAdTimeEnd1;

                @SerializedName("ad_time_begin2")
                private int mAdTimeBegin2;

                @SerializedName("ad_time_end2")
                private int mAdTimeEnd2;

                /**
                 * Returns the ad_probability value.
                 */
                public int getAdRate() {
                    return mAdRate;
                }

                public int getAdInterval() {
                    return mAdInterval;
                }

                public int getAdTimeBegin1() {
                    return mAdTimeBegin1;
                }

                public int getAdTimeBegin2() {
                    return mAdTimeBegin2;
                }

                public int getAdTimeEnd1() {
                    return mAdTimeEnd1;
                }

                public int getAdTimeEnd2() {
                    return mAdTimeEnd2;
                }

                /**
                 * Returns ad_click_area as an int, or 2 when it is null, empty or not a whole
                 * number: "3" gives 3, "" gives 2, and " 3" or "3.0" make parseInt throw, giving
                 * 2.
                 */
                public int parseClickArea() {
                    int area;
                    // TextUtils.isEmpty is true for null as well as "".
                    if (TextUtils.isEmpty(mClickArea)) {
                        area = 2;

                        return area;
                    }
                    try {
                        area = Integer.parseInt(mClickArea);
                    } catch (Exception e) {
                        // 解析出错时取默认值
                        area = 2;
                    }

                    return area;
                }

                public String getAdLocationId() {
                    return mAdLocationId;
                }

                public String getAdSwitch() {
                    return mAdSwitch;
                }
            }
        }

        public static class Infos854 {
            @SerializedName("abtest_id")
            private int mAbtestId;

            @SerializedName("filter_id")
            private int mFilterId;

            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            /**
             * Holds only the switch text; setSwitch lets code replace the parsed value after Gson
             * fills it.
             */
            public static class Cfgs {
                @SerializedName("switch")
                private String mSwitch;

                public void setSwitch(String swit) {
                    mSwitch = swit;
                }

                public String getSwitch() {
                    return mSwitch;
                }
            }
        }

        public static class Infos855 {
            @SerializedName("abtest_id")
            private int mAbtestId;

            @SerializedName("filter_id")
            private int mFilterId;

            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            /**
             * Same shape as the infos_854 row but mapped from its own key, so the two groups parse
             * separately.
             */
            public static class Cfgs {
                @SerializedName("switch")
                private String mSwitch;

                public void setSwitch(String swit) {
                    mSwitch = swit;
                }

                public String getSwitch() {
                    return mSwitch;
                }
            }
        }
    }
}
