package com.pet.circle.main.publishtask;

/** One step of publishing a post (upload a file, create topics, send the post...). */
public interface IPublishTask {
    void run(PublishChain chain);

    interface Chain {
        void next();
    }
}
