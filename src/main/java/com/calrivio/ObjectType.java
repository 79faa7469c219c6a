package com.calrivio;

/** Object type byte of the package file; 0 is never a component extension. */
public enum ObjectType {
    Image, Text, Component, Button, ProgressBar
}
