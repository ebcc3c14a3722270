/*
 * Holds the topic that subclasses send in requests and cache keys; refresh reruns reload.
 */
package com.taldevia.mile.app.fragment.action;

public abstract class MxFeedTopicBaseFragment extends MxFeedBaseFragment {
    protected String topic;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void refresh() {
        reload();
    }
}
