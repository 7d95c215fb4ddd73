package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/** 替身：Brigadier 的命令树节点。字面节点没有参数类型；参数节点有类型，可带补全提供者。 */
public class CommandNode<S> {
    public final String name;
    public final ArgumentType<?> type;
    public final Command<S> command;
    public final SuggestionProvider<S> suggestions;
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.suggestions = suggestions;
    }

    /**
     * A same-name child replaces the old one; Brigadier merges them.
     */
    public void addChild(CommandNode<S> node) { children.put(node.name, node); }
}
