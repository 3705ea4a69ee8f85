// Stand-in for the photo picker's options (com.luck.picture.lib): only the maximum pick count.
package com.luck.picture.lib.model;

public class FunctionOptions {
    private final int maxSelectNum;

    private FunctionOptions(Builder builder) {
        this.maxSelectNum = builder.maxSelectNum;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public static class Builder {
        private int maxSelectNum = 9;

        public Builder setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public FunctionOptions create() {
            return new FunctionOptions(this);
        }
    }
}
