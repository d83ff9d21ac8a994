package com.lanvelio.file.explorer.listener;

/**
 * Menu actions; each one gets a type value chosen by the caller.
 */
public interface MenuHelper {
    void open(int type);
    void cut(int type);
    void copy(int type);
    void rename(int type);
    void delete(int type);
    void properties(int type);

}
