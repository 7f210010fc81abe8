/*
 * Mutable holder for a spot's name, placement, cost and revenue, handed to Am3.showPendingSpot;
 * fields never set stay null or 0.0.
 */
package com.brivirel.am3;

public class SpotInfo {

    private double cost;
    private double revenue;

    private String name;

    private String placement;

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public double getCost() {
        return cost;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
