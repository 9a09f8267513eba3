package app.core;

import java.util.ArrayList;

/**
 * The arguments of one UPnP action.
 */
public final class ArgumentList extends ArrayList {
    public ArgumentList(int capacity) {
        super(capacity);
    }

    /**
     * Copies each value of values into the argument of the same name; a name this list lacks
     * throws IllegalArgumentException.
     */
    public void setValues(ArgumentList values) {
        for (Object o : values) {
            Argument src = (Argument) o;
            String name = src.node.getChildValue("name");
            Argument dst = null;
            for (Object d : this) {
                if (name != null && name.equals(((Argument) d).node.getChildValue("name"))) {
                    dst = (Argument) d;
                }
            }
            if (dst == null) {
                throw new IllegalArgumentException("Argument \"" + name + "\" missing.");
            }
            dst.setValue(src.getData().value);
        }
    }
}
