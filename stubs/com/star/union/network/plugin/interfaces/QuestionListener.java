/* Stand-in for the maker's account, store and analytics SDK: told when a questionnaire is finished. */
package com.star.union.network.plugin.interfaces;

public interface QuestionListener {
    void onQue(String questionId);
}
