package com.dorvotra.activity;

/**
 * Declares an empty class with no fields, methods or superclass besides Object.
 */
public class DiscoverActivity2 {}
