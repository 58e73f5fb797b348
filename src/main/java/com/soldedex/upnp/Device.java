/*
 * A plain mutable record of one discovered UPnP device, with public fields and matching getters
 * and setters. UpnpService casts the object in each add or remove event to this type and passes it
 * to its listener.
 */
package com.soldedex.upnp;

public class Device {

    public String parentUUID;
    public String UUID;
    public String urlDescription;	///< Description document URL
    public String urlBase;		        ///< URL base in Description document

    public String deviceType;		///< UPnP device type
    public String friendlyName;	///< Short description for end user

    public long leaseTime;			///< SSDP lease time

    public String localIfaceIp; 	///< local IP of the IFace on which the device was discovered

    public String representation;

    public String getParentUUID() {
        return parentUUID;
    }

    public void setParentUUID(String parentUUID) {
        this.parentUUID = parentUUID;
    }

    /**
     * The no-argument constructor leaves every String field null and leaseTime zero. Values are
     * filled in afterwards, either through the setters or by writing the public fields directly.
     */
    public Device(){}


    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }


    public String getUrlDescription() {
        return urlDescription;
    }

    public void setUrlDescription(String urlDescription) {
        this.urlDescription = urlDescription;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * UpnpService logs this value for every add or remove event it hands to the listener.
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * This is the same value as the public leaseTime field, so writes through either path are seen
     * by the other.
     */
    public long getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(long leaseTime) {
        this.leaseTime = leaseTime;
    }

    public String getLocalIfaceIp() {
        return localIfaceIp;
    }

    public void setLocalIfaceIp(String localIfaceIp) {
        this.localIfaceIp = localIfaceIp;
    }

    public String getRepresentation() {
        return representation;
    }

    public void setRepresentation(String representation) {
        this.representation = representation;
    }
}
