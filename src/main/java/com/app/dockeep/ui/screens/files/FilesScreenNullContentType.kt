/*
 * Returns null for any item, so every item shares one content type.
 */
package com.app.dockeep.ui.screens.files

val FilesScreenNullContentType: (Any) -> Any? = {
	null
}
