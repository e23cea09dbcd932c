/*
 * Holds the user's membership type and validity, and the plans on offer, each with an id, a
 * subscription time and a price. Prices and times are strings, so arithmetic needs parsing first.
 * list_price is null when the answer has no such key.
 */
package com.example.eastsound.bean;

import java.util.List;

/** Membership state and plans (queryMembership). */
public class VipInfoBean {
    private String member_type;
    private String member_valid;
    private List<PriceItem> list_price;

    public String getMember_type() {
        return member_type;
    }

    public String getMember_valid() {
        return member_valid;
    }

    public List<PriceItem> getList_price() {
        return list_price;
    }

    public static class PriceItem {
        private String id;
        private String subscribe_time;
        private String price;

        public String getId() {
            return id;
        }

        public String getSubscribe_time() {
            return subscribe_time;
        }

        public String getPrice() {
            return price;
        }
    }
}
