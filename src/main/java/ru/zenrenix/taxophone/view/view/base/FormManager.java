package ru.zenrenix.taxophone.view.view.base;

/** Keeps the menu's forms; the menu only holds a field of this type. */
public class FormManager {
}
