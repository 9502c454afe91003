package com.elberex.modules;

/**
 * What a module is opened with, from a link or another module.
 */
public interface ModuleArguments {
}
