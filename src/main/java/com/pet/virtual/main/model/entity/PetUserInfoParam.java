/*
 * Package-private holder for a user ID string and an isFromMine flag.
 */
package com.pet.virtual.main.model.entity;

class PetUserInfoParam {

    public String userID;
    public boolean isFromMine;

}
