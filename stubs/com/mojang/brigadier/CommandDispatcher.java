package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 替身：Brigadier 的命令分发器。输入按空格分词，沿命令树往下走：字面节点优先，其次能解析该词的参数节点。
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        int pos = 0;
        for (String word : input.split(" ")) {
            CommandNode<S> next = child(node, word, args);
            if (next == null) throw unknown(input, pos + word.length());
            node = next;
            pos += word.length() + 1;
        }
        if (node.command == null) throw unknown(input, input.length());
        return node.command.run(new CommandContext<>(source, args));
    }

    /** 输入到一半时的补全，像聊天栏按 Tab。 */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Takes raw text and a source, where Brigadier takes parse results. Literal names match
        // case-sensitively here, unlike in Brigadier. The future a provider returns is dropped, so
        // only what it adds to the shared builder counts.
        String[] words = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) node = child(node, words[i], args);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        if (node == null) return builder.buildFuture();
        for (CommandNode<S> c : node.children.values()) {
            if (c.type == null) {
                if (c.name.startsWith(builder.getRemaining())) builder.suggest(c.name);
            } else if (c.suggestions != null) {
                c.suggestions.getSuggestions(new CommandContext<>(source, args), builder);
            }
        }
        return builder.buildFuture();
    }

    private CommandNode<S> child(CommandNode<S> node, String word, Map<String, Object> args) {
        CommandNode<S> literal = node.children.get(word);
        if (literal != null && literal.type == null) return literal;
        // The first argument node whose type parses the word wins, in registration order, whereas
        // Brigadier tries each candidate and keeps the best parse.
        for (CommandNode<S> c : node.children.values()) {
            if (c.type == null) continue;
            try {
                args.put(c.name, c.type.parse(word));
                return c;
            } catch (CommandSyntaxException e) {
                // 换下一个参数节点
            }
        }
        return null;
    }

    private static CommandSyntaxException unknown(String input, int cursor) {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error\n"
                + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]");
    }
}
