/*
 * Declares an empty public class with no fields, methods or nested types.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

public class TopBarView {
}
