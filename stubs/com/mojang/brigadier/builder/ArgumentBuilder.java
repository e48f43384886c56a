// Stand-in for Brigadier's command node: a literal word, or an integer argument when a type is given.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentBuilder<S> {
    private final String name;
    private final IntegerArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    public ToIntFunction<CommandContext<S>> command;

    public ArgumentBuilder(String name, IntegerArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    /**
     * Takes the first child, in the order added, that parses or matches; Brigadier prefers a
     * matching literal over any argument.
     */
    public ArgumentBuilder<S> child(String word, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException refusal = new CommandSyntaxException("Unknown command at '" + word + "'");
        for (ArgumentBuilder<S> child : children) {
            try {
                if (child.type != null) {
                    arguments.put(child.name, child.type.parse(word));
                    return child;
                }
                if (child.name.equals(word)) {
                    return child;
                }
            } catch (CommandSyntaxException e) {
                refusal = e;
            }
        }
        throw refusal;
    }
}
