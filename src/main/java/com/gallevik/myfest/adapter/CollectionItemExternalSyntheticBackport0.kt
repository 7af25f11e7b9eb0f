/*
 * Declares an empty class with no members or behavior.
 */
package com.gallevik.myfest.adapter

class `CollectionItem$$ExternalSyntheticBackport0`
