/*
 * Read-only view of one page of notices: hasNext says whether more pages exist, and result holds
 * the notices, each with an id, name, time, template name and type, and content text. Neither the
 * list nor any string is defaulted, so each can be null.
 */
package com.example.eastsound.bean;

import java.util.List;

/** One page of notices (getMessageList). */
public class MessageBean {
    private boolean hasNext;
    private List<NoticeItemBean> result;

    /**
     * A missing hasNext reads false, which ends paging.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public List<NoticeItemBean> getResult() {
        return result;
    }

    public static class NoticeItemBean {
        private String id;
        private String name;
        private String create_time;
        private String template_name;
        private String template_type;
        private String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTemplate_name() {
            return template_name;
        }

        public String getTemplate_type() {
            return template_type;
        }

        public String getContent() {
            return content;
        }
    }
}
