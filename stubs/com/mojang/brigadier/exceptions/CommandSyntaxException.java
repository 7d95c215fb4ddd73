package com.mojang.brigadier.exceptions;

/** 替身：Brigadier 的命令语法错误。 */
public class CommandSyntaxException extends Exception {
    /**
     * Takes a plain message string here; Brigadier's exception is built from an exception type and
     * a Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
