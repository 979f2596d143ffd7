package com.mopub.network;

import com.mopub.volley.toolbox.BasicNetwork;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.NoCache;

/** Test fixture: a MoPub request queue that sends every request to a closed local port, so no outside host is called. */
public class LocalMoPubQueue {
    public static MoPubRequestQueue install() {
        MoPubRequestQueue queue = new MoPubRequestQueue(new NoCache(),
                new BasicNetwork(new HurlStack(url -> "http://127.0.0.1:9/")));
        queue.start();
        Networking.setRequestQueueForTesting(queue);
        return queue;
    }
}
