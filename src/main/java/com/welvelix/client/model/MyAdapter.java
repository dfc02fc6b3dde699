/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.welvelix.client.model;

public class MyAdapter
{
}
