/*
 * Implemented by the host activity to receive a loaded feed list's topic.
 */
package com.taldevia.mile.app.fragment.action;

import com.taldevia.mile.app.entity.response.FeedListResp;

public interface MxFeedTopicListener {
    public void onTopicChanged(FeedListResp.Topic topic);
}
