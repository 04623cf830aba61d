package com.jalbedor.voicesynthesis.bean;

/**
 * One feedback topic with the replies to it.
 */
public class FeedbackReplayBean {

    public static class FeedbackReplay {
        private String SubjectContent;
        private String ReplyContent;

        public String getSubjectContent() {
            return SubjectContent;
        }

        public String getReplyContent() {
            return ReplyContent;
        }
    }
}
