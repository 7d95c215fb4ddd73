package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** 替身：MutableText。字面文本或翻译键，加上追加的子文本；getString 按语言文件翻译。 */
public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /**
     * The formatting is not kept; the same text comes back unchanged.
     */
    public class_5250 method_27692(class_124 formatting) { return this; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : class_2477.get(key));
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }
}
