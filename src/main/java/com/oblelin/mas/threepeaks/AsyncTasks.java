/*
 * Declares an empty public class with no members.
 */
package com.oblelin.mas.threepeaks;

public class AsyncTasks {
}
