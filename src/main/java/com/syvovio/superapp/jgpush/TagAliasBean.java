package com.syvovio.superapp.jgpush;

/**
 * One JPush alias request for TagAliasOperatorHelper: the action (see the helper's ACTION_
 * constants), the alias to set, and whether it is an alias (not a tag) operation.
 */
public class TagAliasBean {
    private int action;
    private String alias;
    private boolean isAliasAction;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isAliasAction() {
        return isAliasAction;
    }

    public void setAliasAction(boolean aliasAction) {
        isAliasAction = aliasAction;
    }

    @Override
    public String toString() {
        return "TagAliasBean{action=" + action + ", alias='" + alias + "', isAliasAction=" + isAliasAction + "}";
    }
}
