package com.daltevex.resources;

/**
 * The resources (texts, icons) that actions can be given.
 */
public interface ResourcesModel {
}
