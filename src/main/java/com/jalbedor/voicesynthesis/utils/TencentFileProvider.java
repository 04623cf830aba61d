/*
 * Empty subclass of the androidx FileProvider that inherits its URI-sharing behavior unchanged.
 */
package com.jalbedor.voicesynthesis.utils;

import androidx.core.content.FileProvider;

public class TencentFileProvider extends FileProvider {
}
