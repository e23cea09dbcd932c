package com.example.eastsound.bean;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

/** Words of a vocabulary node; ListVoBean is one scored word card. */
public class ClassifyDetalBean {

    public static class ListVoBean {
        private String img_url;
        private String voca_name;
        private String pinyin_name;
        /** Scoring result {result:{overall, details:[...]}}, as an object or as JSON text. */
        private JsonElement sdkJson;

        public String getImg_url() {
            return img_url;
        }

        public String getVoca_name() {
            return voca_name;
        }

        public String getPinyin_name() {
            return pinyin_name;
        }

        public JSONObject getSdkJson() {
            if (sdkJson == null || sdkJson.isJsonNull()) {
                return null;
            }
            try {
                String text = sdkJson.isJsonPrimitive() ? sdkJson.getAsString() : sdkJson.toString();
                return text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
