/*
 * Empty class whose only role is to be a CompanyConnect implementation.
 */
package com.selvolia.mishu.model;

public class UploadVo implements CompanyConnect{}
