/*
 * Runnable that runs on the thread started by HttpRequestTask.post and sends the form body given
 * at construction through executePost.
 */
package com.lanreza.vmplayer.util;

class PostTask implements Runnable {
    final HttpRequestTask request;
    final String body;
    
    PostTask(HttpRequestTask request, String body) {
        this.request = request;
        this.body = body;
    }
    
    @Override
    public void run() {
        request.executePost(body);
    }
}
