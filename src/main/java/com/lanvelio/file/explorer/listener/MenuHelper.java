package com.lanvelio.file.explorer.listener;

/**
 * Menu actions; each one gets the position of the item it acts on.
 */
public interface MenuHelper {
    void open(int position);
    void cut(int position);
    void copy(int position);
    void rename(int position);
    void delete(int position);
    void properties(int position);

}
