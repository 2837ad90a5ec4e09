/*
 * Holds one substitution's literal search text and its replacement, as filled in by
 * ReplaceConfig.loadRules.
 */
package com.tormedex.util;

class ReplaceRule {
    String from;

    String to;
}
