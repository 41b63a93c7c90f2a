/* Stand-in for the maker's account, store and analytics SDK: a questionnaire's page. */
package com.star.union.network.entity.response;

public class QuestionResponse {
    private final String uuid;
    private final String link;
    private final String title;

    public QuestionResponse(String uuid, String link, String title) {
        this.uuid = uuid;
        this.link = link;
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
