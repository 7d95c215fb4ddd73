package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** 替身：Brigadier 的参数类型，从一个词解析出值。 */
public interface ArgumentType<T> {
    /**
     * parse takes a single word as a String here, while Brigadier's ArgumentType parses from a
     * StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
