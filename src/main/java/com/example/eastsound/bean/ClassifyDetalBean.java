/*
 * Holds the words of one syllable or vocabulary node, read from JSON into a Gson JsonElement for
 * the scoring result. getList never returns null, and each word's getSdkJson turns the stored
 * result into an org.json JSONObject, whichever form it arrived in.
 */
package com.example.eastsound.bean;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Words of a syllable or vocabulary node (getRoadWords); ListVoBean is one (scored) word card. */
public class ClassifyDetalBean {
    private String id;
    private String syllable_name;
    private List<ListVoBean> list;

    public String getId() {
        return id;
    }

    public String getSyllable_name() {
        return syllable_name;
    }

    public List<ListVoBean> getList() {
        // A missing list gives a fresh empty list on each call, so additions to it are not kept.
        return list == null ? new ArrayList<ListVoBean>() : list;
    }

    public static class ListVoBean {
        private String id;
        private String record_url;
        private String img_url;
        private String voca_name;
        private String pinyin_name;
        /** Scoring result {result:{overall, details:[...]}}, as an object or as JSON text. */
        private JsonElement sdkJson;

        public String getId() {
            return id;
        }

        public String getRecord_url() {
            return record_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getVoca_name() {
            return voca_name;
        }

        public String getPinyin_name() {
            return pinyin_name;
        }

        /**
         * Returns null for an absent value, JSON null, an empty string or text that does not parse
         * as an object.
         */
        public JSONObject getSdkJson() {
            if (sdkJson == null || sdkJson.isJsonNull()) {
                return null;
            }
            try {
                // A string primitive already holds the JSON text, so it is parsed as is; an object
                // is printed back to text first. For example, the string {"result":{}} and the
                // object {"result":{}} give equal JSONObjects, while a number such as 90 fails to
                // parse and yields null.
                String text = sdkJson.isJsonPrimitive() ? sdkJson.getAsString() : sdkJson.toString();
                return text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
