/*
 * Names the three directions a refresh layout can pull from, each tied to an int code; getFromInt
 * maps a code back and returns BOTH for any unknown code.
 */
package cn.torveto.app.callservice.refresh;

public enum  RefreshLayoutDirection {
    TOP(0),BOTTOM(1),BOTH(2);

    private int mValue;

    private RefreshLayoutDirection(int value) {
        this.mValue = value;
    }

    public static RefreshLayoutDirection getFromInt(int value) {
        for (RefreshLayoutDirection direction : RefreshLayoutDirection.values()) {
            if (direction.mValue == value)
                return direction;
        }
        return BOTH;
    }

}
