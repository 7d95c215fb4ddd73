package com.mojang.brigadier.suggestion;

import java.util.List;

/** 替身：Brigadier 的补全结果（补全文本）。 */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    /**
     * Gives plain strings here; Brigadier's Suggestions holds Suggestion objects with ranges.
     */
    public List<String> getList() { return list; }
}
