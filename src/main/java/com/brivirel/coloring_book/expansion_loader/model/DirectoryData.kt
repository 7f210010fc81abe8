/*
 * Tree node with a name, a directory flag and a list of child nodes that is empty by default.
 */
package com.brivirel.coloring_book.expansion_loader.model

import java.util.ArrayList

class DirectoryData {
    var name: String? = null
    var isDirectory = false
    var children: List<DirectoryData> = ArrayList()
}
