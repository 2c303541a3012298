/*
 * Declares looking up a log by name and configuring logs by default, from a ConfigProperty, or
 * again.
 */
package me.ele.elog.impl;

import me.ele.elog.Log;
import me.ele.elog.config.property.ConfigProperty;

public interface ILogContainer {

    public Log getLog(String name);

    public void configure();

    public void configure(ConfigProperty property);

    public void reconfigure();

}
