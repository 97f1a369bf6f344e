/*
 * Holds the three values UpdateChecker reads from the update file: version number, display name
 * and update URI. Setters store the references as given, and each field stays null until it is
 * set.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import java.net.URI;

public class UpdateInformation
{
    private String versionNumber;
    private String versionDisplayName;
    private URI updateURI;

    public void setVersionNumber(String versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    public void setVersionDisplayName(String versionDisplayName)
    {
        this.versionDisplayName = versionDisplayName;
    }

    public void setUpdateURI(URI updateURI)
    {
        this.updateURI = updateURI;
    }

    public String getVersionNumber()
    {
        return versionNumber;
    }

    public String getVersionDisplayName()
    {
        return versionDisplayName;
    }

    public URI getUpdateURI()
    {
        return updateURI;
    }
}
