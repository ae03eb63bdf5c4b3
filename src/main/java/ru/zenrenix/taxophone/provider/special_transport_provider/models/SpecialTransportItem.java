package ru.zenrenix.taxophone.provider.special_transport_provider.models;

/** A special transport the user can pick. */
public class SpecialTransportItem {
}
