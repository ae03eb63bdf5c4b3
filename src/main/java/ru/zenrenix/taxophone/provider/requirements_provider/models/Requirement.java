package ru.zenrenix.taxophone.provider.requirements_provider.models;

/** A requirement to the crew (a child seat, a pet, ...); some cost extra. */
public class Requirement {

    private final String name;
    private final boolean paid;

    public Requirement(String name, boolean paid) {
        this.name = name;
        this.paid = paid;
    }

    public String getName() {
        return name;
    }

    public boolean isPaid() {
        return paid;
    }
}
