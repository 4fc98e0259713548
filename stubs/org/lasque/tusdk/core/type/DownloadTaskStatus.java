// Stand-in for the filter SDK (a GPU renderer: not rebuilt): download states.
package org.lasque.tusdk.core.type;

public enum DownloadTaskStatus { StatusDowning, StatusDowned }
