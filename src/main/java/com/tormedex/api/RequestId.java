package com.tormedex.api;

import java.util.UUID;

/**
 * 每次请求唯一的 id
 */
class RequestId {

    static String generate() {
        // A random UUID string, 36 characters long.
        return UUID.randomUUID().toString();
    }
}
